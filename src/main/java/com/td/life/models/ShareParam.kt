/*
 * Carries the fields of one share action and makes them Parcelable so they can travel in Intents
 * and Bundles. Every field defaults to an empty string, with WeChat as the default type.
 */
package com.td.life.models

import android.os.Parcel
import android.os.Parcelable

data class ShareParam(
    var type: ShareType = ShareType.TYPE_WECHAT,
    var imageUrl: String = "",
    var shareTitle: String = "",
    var shareContent: String = "",
    var shareTargetUrl: String = "",
    var shareScene: String = "",
    var shareAppId: String = "",
    var shareAppPage: String = "",
    var shareId: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel exactly. Reordering either
     * side shifts every value into the wrong field. The enum is stored by name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(imageUrl)
        dest.writeString(shareTitle)
        dest.writeString(shareContent)
        dest.writeString(shareTargetUrl)
        dest.writeString(shareScene)
        dest.writeString(shareAppId)
        dest.writeString(shareAppPage)
        dest.writeString(shareId)
    }

    companion object CREATOR : Parcelable.Creator<ShareParam> {
        override fun createFromParcel(parcel: Parcel): ShareParam {
            // Each readString() is asserted non-null. ShareType.valueOf throws when the stored
            // name matches no constant.
            return ShareParam(
                ShareType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ShareParam?> {
            return arrayOfNulls(size)
        }
    }
}
