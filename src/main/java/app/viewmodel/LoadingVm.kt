/*
 * Lets callers set the shared loading flag, using postValue so any thread can do it.
 */
package app.viewmodel

class LoadingVm : BaseVm() {

    fun setLoading(loading: Boolean) {
        this.loading.postValue(loading)
    }
}
