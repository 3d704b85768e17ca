/*
 * Fetches the country list from the repository on an IO coroutine, maps each entry to a UI model
 * and publishes the mapped list through LiveData, turning the inherited loading flag on before the
 * call and off after it.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evtetra.sdk.core.di.RepositoryModule
import com.evtetra.sdk.core.mapper.CountryCodeMapper
import com.evtetra.sdk.core.network.Resource
import com.evtetra.sdk.ui.uimodel.CountryUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountryListViewModel : BaseVm() {

    private val repository by lazy { RepositoryModule.countryRepository }

    val countryList = MutableLiveData<List<CountryUiModel>>()

    fun loadCountryList() = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)
        val response = repository.getCountryList()
        when (response) {
            is Resource.Success -> {
                loading.postValue(false)
                val list = response.data.result.list
                countryList.postValue(list.map { CountryCodeMapper.toUiModel(it) })
            }

            is Resource.Error -> {
                // On error the loading flag is cleared but countryList keeps its previous value,
                // so its observers get no update.
                loading.postValue(false)
            }
        }
    }
}
