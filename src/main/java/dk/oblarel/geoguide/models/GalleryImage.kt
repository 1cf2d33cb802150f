/*
 * Describes a gallery media entry identified by a binary id, with an optional url and caption and
 * a media kind. Its parcel layout is binaryId, url, text, then the kind's enum name, and
 * createFromParcel reads the same four values back in that order.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class GalleryImage(
        val binaryId: Int,
        val url: String? = null,
        val text: String? = null,
        val mimeType: MimeType = MimeType.Image
) : Parcelable {
    enum class MimeType {
        Image,
        Audio,
        Video
    }

    companion object CREATOR : Parcelable.Creator<GalleryImage> {
        /**
         * Matches exact strings only, so "image/jpeg" or "IMAGE" yields null. Callers must handle
         * that null, because they do not get the Image default that the constructor uses.
         */
        fun determineMimeType(type: String?): MimeType? = when (type) {
            "image/jpg", "image/png", "image" -> MimeType.Image
            "audio/mp3" -> MimeType.Audio
            "video", "video/mp4" -> MimeType.Video
            else -> null
        }

        override fun createFromParcel(parcel: Parcel): GalleryImage {
            return GalleryImage(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    MimeType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<GalleryImage?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(binaryId)
        parcel.writeString(url)
        parcel.writeString(text)
        // The kind is stored by name and restored with valueOf, so renaming a constant makes
        // parcels written under the old name fail to read.
        parcel.writeString(mimeType.name)
    }

    override fun describeContents(): Int = 0
}
