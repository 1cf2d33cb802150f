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
        // Only this marker int is written; none of the fields are.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Theme> = object : Parcelable.Creator<Theme> {
            override fun createFromParcel(parcel: Parcel): Theme? {
                // A zero marker gives null; any other value gives a Theme with default field
                // values.
                return if (parcel.readInt() != 0) Theme() else null
            }

            override fun newArray(size: Int): Array<Theme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
