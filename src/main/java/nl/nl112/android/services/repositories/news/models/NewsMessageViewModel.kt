/*
 * Carries one news message between Android components as a Parcelable, nesting its images through
 * the image model's CREATOR. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel has no field names and one shifted read misaligns every later value.
 * Nullable strings travel as Parcel strings, booleans as 1 or 0 ints, and the image list as a
 * count followed by each image inline.
 */
package nl.nl112.android.services.repositories.news.models

import android.os.Parcel
import android.os.Parcelable

data class NewsMessageViewModel(
    var id: Long = 0
    , var channelId: String? = null
    , var newId: String? = null
    , var timestampEpochSeconds: Long = 0
    , var title: String = ""
    , var body: String? = null
    , var imageList: MutableList<NewsMessageImageViewModel> = mutableListOf()
    , var bron: String? = null
    , var url: String? = null
    , var longitude: Double = 0.0
    , var latitude: Double = 0.0
    , var straat: String? = null
    , var huisnummer: String? = null
    , var zip: String? = null
    , var city: String? = null
    , var isRead: Boolean = false
    , var mustEmbed: Boolean = true
    , var addressText: String = ""
) : Parcelable {
    /**
     * title and addressText are asserted non-null on read. Both are non-null properties, so
     * writeToParcel never writes null for them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        kotlin.run {
            // The count written first tells how many image records follow. Each image is read in
            // place, so the cursor ends right after the last image, where bron starts.
            val itemCount = parcel.readInt()
            val imageList = ArrayList<NewsMessageImageViewModel>(itemCount)
            for (i in 0 until itemCount) {
                imageList.add(NewsMessageImageViewModel.CREATOR.createFromParcel(parcel))
            }
            imageList
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!
    ) { }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(channelId)
        parcel.writeString(newId)
        parcel.writeLong(timestampEpochSeconds)
        parcel.writeString(title)
        parcel.writeString(body)
        // For two images this writes 2, then each image's flag, index, url, bron and title back to
        // back, matching the read loop in the constructor.
        with(imageList) {
            parcel.writeInt(size)
            forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(bron)
        parcel.writeString(url)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        parcel.writeString(straat)
        parcel.writeString(huisnummer)
        parcel.writeString(zip)
        parcel.writeString(city)
        // These are read back with != 0, so any nonzero int would mean true.
        parcel.writeInt(if (isRead) 1 else 0);
        parcel.writeInt(if (mustEmbed) 1 else 0);
        parcel.writeString(addressText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsMessageViewModel> {
            override fun createFromParcel(parcel: Parcel): NewsMessageViewModel {
                return NewsMessageViewModel(parcel)
            }

            override fun newArray(size: Int): Array<NewsMessageViewModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
