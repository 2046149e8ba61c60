package com.community.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The chat models travel in Bundles (fragment arguments, intent extras) as their JSON form, the
 * same form the chat API sends, so one Gson mapping serves both.
 */
abstract class JsonParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GSON.toJson(this))
    }

    class Creator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = GSON.fromJson(source.readString(), type)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }

    companion object {
        val GSON = Gson()
    }
}
