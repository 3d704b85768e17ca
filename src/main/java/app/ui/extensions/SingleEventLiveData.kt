/*
 * Wraps each observer so that a value set on the main thread reaches each observer at most once,
 * rather than again when it becomes active later. setValue flags every wrapper as pending before
 * LiveData dispatches. A wrapper forwards a value only while its flag is set, and clears the flag
 * when it does. An observer added after a value was set is not flagged, so it does not get that
 * stored value.
 */
package app.ui.extensions

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val observers = ArraySet<PendingObserver<in T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = PendingObserver(observer)
        // The set lets setValue flag the wrappers and lets removeObserver find them again.
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = PendingObserver(observer)
        observers.add(wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // This lookup succeeds only if PendingObserver defines equality, which is not shown here.
        // Otherwise the linear search below finds the wrapper itself or by its inner observer.
        if (observers.remove(PendingObserver(observer))) {
            super.removeObserver(observer)
            return
        }

        val iter = observers.iterator()
        while (iter.hasNext()) {
            val wrapper = iter.next()
            // Matches either the wrapper itself, which is the object LiveData holds, or the
            // observer the caller first passed in.
            if (wrapper == observer || wrapper.observer == observer) {
                iter.remove()
                super.removeObserver(wrapper)
                break
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        for (wrapper in observers) wrapper.markPending()
        super.setValue(value)
    }

    private class PendingObserver<T>(val observer: Observer<T>) : Observer<T> {
        private var pending = false
        fun markPending() {
            pending = true
        }

        override fun onChanged(t: T) {
            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        }
    }
}
