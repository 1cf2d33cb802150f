/*
 * Theme model made Parcelable so it can be passed between Android components. writeToParcel writes
 * a leading marker int and then each field, and CREATOR reads them back in exactly that order. Any
 * added field must therefore be written and read at the same position. Nullable Ints go through
 * writeValue and readValue so that null is kept.
 */
package dk.oblarel.geoguide.models

import android.os.Parcel
import android.os.Parcelable

class Theme() : BaseModel(), Parcelable
{
    var name: String? = null
    var defaultSelected : Boolean = false
    var sortIndex : Int? = null;
    var multipleIconImageId : Int = 0;
    var themeGroupId : Int? = null;
    var iconImageId : Int? = null;
    var hiddenIconImageId : Int? = null;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A marker int, then the fields in the order createFromParcel reads them.
        parcel.writeInt(1)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(if (defaultSelected) 1 else 0)
        // writeValue records a type tag, so a null sortIndex survives the round trip, which a
        // plain writeInt could not do.
        parcel.writeValue(sortIndex)
        parcel.writeInt(multipleIconImageId)
        parcel.writeValue(themeGroupId)
        parcel.writeValue(iconImageId)
        parcel.writeValue(hiddenIconImageId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Theme> = object : Parcelable.Creator<Theme> {
            override fun createFromParcel(parcel: Parcel): Theme? {
                // A zero marker gives null; any other value gives a Theme with the written fields.
                return if (parcel.readInt() != 0) Theme().apply {
                    id = parcel.readInt()
                    name = parcel.readString()
                    defaultSelected = parcel.readInt() != 0
                    // A null class loader is enough here because Parcel reads boxed Integers
                    // itself.
                    sortIndex = parcel.readValue(null) as Int?
                    multipleIconImageId = parcel.readInt()
                    themeGroupId = parcel.readValue(null) as Int?
                    iconImageId = parcel.readValue(null) as Int?
                    hiddenIconImageId = parcel.readValue(null) as Int?
                } else null
            }

            // Returns an array of nulls of the requested size, as the Creator contract requires.
            override fun newArray(size: Int): Array<Theme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
