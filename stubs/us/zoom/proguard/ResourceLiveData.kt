// Stand-in for the meeting SDK's live-data helpers: post a messenger request's loading, success or error state as a one-shot Event
@file:JvmName("ResourceLiveData")

package us.zoom.proguard

import androidx.lifecycle.MutableLiveData
import com.belrozo.videobox.repository.other.ResourceWrapper
import com.belrozo.videobox.repository.other.Status

fun <T> MutableLiveData<Event<ResourceWrapper<T>>>.postLoading() = postValue(Event(ResourceWrapper(Status.LOADING, null, null)))

fun <T> MutableLiveData<Event<ResourceWrapper<T>>>.postSuccess(data: T? = null) = postValue(Event(ResourceWrapper(Status.SUCCESS, data, null)))

fun <T> MutableLiveData<Event<ResourceWrapper<T>>>.postError(message: String?) = postValue(Event(ResourceWrapper(Status.ERROR, null, message)))
