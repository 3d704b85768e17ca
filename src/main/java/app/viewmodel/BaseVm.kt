/*
 * Base ViewModel that gives each subclass a one-shot loading flag to post to.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.ui.extensions.SingleEventLiveData

open class BaseVm : ViewModel() {

    val loading = SingleEventLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
    }
}
