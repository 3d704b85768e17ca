/*
 * Coroutine and Flow helpers that delay work, run side effects on Resource results and map each
 * element of emitted lists. The Resource taps call their callback only for Success (with its data)
 * or Error (with its EvteTraError) and return the same value, so calls can be chained; Flow
 * variants do this per emission, suspend variants take suspending callbacks.
 */
package com.evtetra.sdk.core.util

import com.evtetra.sdk.base.EvteTraError
import com.evtetra.sdk.core.network.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal fun <T> Flow<T>.delay(millis: Long): Flow<T> = flow {
   // The fully qualified name keeps this from resolving to the Flow.delay extension itself; the
   // wait repeats on every collection.
   kotlinx.coroutines.delay(millis)
   collect(this)
}

internal fun CoroutineScope.runDelayed(
   duration: Long,
   function: () -> Unit,
): Job {
   // Cancelling the returned Job before duration elapses means function never runs.
   return launch {
      delay(duration)
      function()
   }
}

internal fun <T> Flow<Resource<T>>.onSuccessResource(function: (T) -> Unit): Flow<Resource<T>> {
   return onEach {
      if (it is Resource.Success) {
         function(it.data)
      }
   }
}

internal suspend fun <T> Resource<T>.onSuccessResourceSuspend(
   method: suspend (T) -> Unit,
): Resource<T> {
   val resource = this
   return if (resource is Resource.Success) {
      method(resource.data)
      resource
   } else {
      resource
   }
}

internal fun <T> Resource<T>.onSuccessResource(
   function: (T) -> Unit,
): Resource<T> {
   return if (this is Resource.Success) {
      function(data)
      this
   } else {
      this
   }
}

internal fun <T> Flow<T>.onError(onError: (Throwable) -> Unit): Flow<T> {
   return flow {
      // Rethrowing after the callback lets downstream still see the failure; only Exception
      // subclasses reach onError, and that includes cancellation.
      try {
         collect(this)
      } catch (error: Exception) {
         onError(error)
         throw error
      }
   }
}

internal fun <T> Flow<Resource<T>>.onErrorResource(function: (EvteTraError) -> Unit): Flow<Resource<T>> {
   return onEach {
      if (it is Resource.Error) {
         function(it.error)
      }
   }
}

internal suspend fun <T> Resource<T>.onErrorResourceSuspend(
   method: suspend (EvteTraError) -> Unit,
): Resource<T> {
   val resource = this
   return if (resource is Resource.Error) {
      method(resource.error)
      resource
   } else {
      resource
   }
}

internal fun <T> Resource<T>.onErrorResource(
   function: (EvteTraError) -> Unit,
): Resource<T> {
   return if (this is Resource.Error) {
      function(error)
      this
   } else {
      this
   }
}

internal fun <P, R> Flow<List<P>>.mapEach(function: (P) -> R): Flow<List<R>> {
   return map { items -> items.map(function) }
}

internal fun <P, R> Flow<List<P>>.flatMapEach(function: (P) -> R): Flow<List<R>> {
   // Each list becomes a one-emission flow that flatMapMerge merges.
   return flatMapMerge { items -> flow { emit(items.map(function)) } }
}

internal fun <P, R> Flow<List<P>>.mapEachIndexed(function: (Int, P) -> R): Flow<List<R>> {
   return map { items ->
      items.mapIndexed(function)
   }
}
