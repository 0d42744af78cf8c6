/*
 * Holds one image of a news message and lets Android pack it into a Parcel and rebuild it. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them: index as a
 * presence flag plus value, then url, bron and title. CREATOR hands that constructor to the
 * platform.
 */
package nl.nl112.android.services.repositories.news.models

import android.os.Parcel
import android.os.Parcelable

data class NewsMessageImageViewModel(
    val index: Int? = null
    , val url: String = ""
    , val bron: String? = null
    , val title: String? = null
) : Parcelable {
    /**
     * The url read is asserted non-null. This holds for parcels from writeToParcel, since url is a
     * non-null property.
     */
    constructor(parcel: Parcel) : this(
        // A leading flag tells whether an index follows.
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (index == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(index)
        }
        parcel.writeString(url)
        parcel.writeString(bron)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsMessageImageViewModel> {
            override fun createFromParcel(parcel: Parcel): NewsMessageImageViewModel {
                return NewsMessageImageViewModel(parcel)
            }

            override fun newArray(size: Int): Array<NewsMessageImageViewModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
