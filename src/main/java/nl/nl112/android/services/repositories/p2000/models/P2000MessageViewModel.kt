package nl.nl112.android.services.repositories.p2000.models

import android.os.Parcel
import android.os.Parcelable

data class P2000MessageViewModel(
    var id: Long = 0,
    var pmeId: Int = 0,
    var timeStampEpochSeconds: Long = 0,
    var message: String = "",
    var strippedMessage: String = "",
    var straat: String? = null,
    var region: String? = null,
    var regionId: Int? = null,
    var dienst: String? = null,
    var prio: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null,
    var capCodes: MutableList<Long> = arrayListOf(),
    var isRead: Boolean = false,
    var prioLevel: Int? = null,
    var geoAccuracy: String? = null,
    var categoryId: Int = 0,
    var zip: String? = null,
    var notificationId: Long = 0,
) : Parcelable {

    // Nullable numbers are written with a leading 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every field must be written in exactly the order createFromParcel reads it, because the
        // parcel stores values without names. A new field has to go at the same position in both
        // places.
        parcel.writeLong(id)
        parcel.writeInt(pmeId)
        parcel.writeLong(timeStampEpochSeconds)
        parcel.writeString(message)
        parcel.writeString(strippedMessage)
        parcel.writeString(straat)
        parcel.writeString(region)
        if (regionId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            regionId?.let { parcel.writeInt(it) }
        }
        parcel.writeString(dienst)
        parcel.writeString(prio)
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            longitude?.let { parcel.writeDouble(it) }
        }
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            latitude?.let { parcel.writeDouble(it) }
        }
        // The count comes before the elements so the reader knows how many longs to read. An empty
        // list writes only 0.
        parcel.writeInt(capCodes.size)
        capCodes.forEach { cap ->
            parcel.writeLong(cap)
        }
        // The Boolean is stored as an int. The reader treats any non-zero value as true.
        parcel.writeInt(if (isRead) 1 else 0)
        if (prioLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prioLevel?.let { parcel.writeInt(it) }
        }
        parcel.writeString(geoAccuracy)
        parcel.writeInt(categoryId)
        parcel.writeString(zip)
        parcel.writeLong(notificationId)
    }

    override fun describeContents(): Int {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0
    }

    // Reads the fields back in the order written by writeToParcel
    companion object CREATOR : Parcelable.Creator<P2000MessageViewModel> {
        override fun createFromParcel(parcel: Parcel): P2000MessageViewModel {
            val idFromParcel = parcel.readLong()
            val pmeIdFromParcel = parcel.readInt()
            val timeStampEpochSeconds = parcel.readLong()
            val messageFromParcel = parcel.readString()
            val strippedMessageFromParcel = parcel.readString()
            val straatFromParcel = parcel.readString()
            val regionFromParcel = parcel.readString()
            // The first int is the presence flag. When it is 0, the value int is never read,
            // matching the writer, which skips it for null.
            val regionIdFromParcel = if (parcel.readInt() == 0) null else parcel.readInt()
            val dienstFromParcel = parcel.readString()
            val prioFromParcel = parcel.readString()
            val longitudeFromParcel = if (parcel.readInt() == 0) null else parcel.readDouble()
            val latitudeFromParcel = if (parcel.readInt() == 0) null else parcel.readDouble()
            val capCodesSize = parcel.readInt()
            // capCodes is rebuilt as a new ArrayList of exactly capCodesSize entries.
            val capCodesFromParcel = arrayListOf<Long>().apply {
                for (i in 0 until capCodesSize) {
                    add(parcel.readLong())
                }
            }
            val isReadFromParcel = parcel.readInt() != 0
            val prioLevelFromParcel = if (parcel.readInt() == 0) null else parcel.readInt()
            val geoAccuracyFromParcel = parcel.readString()
            val categoryIdFromParcel = parcel.readInt()
            val zipFromParcel = parcel.readString()
            val notificationIdFromParcel = parcel.readLong()

            // message and strippedMessage are non-null fields, so the writer never stores null for
            // them. The !! throws if a null is read back anyway.
            return P2000MessageViewModel(
                id = idFromParcel,
                pmeId = pmeIdFromParcel,
                timeStampEpochSeconds = timeStampEpochSeconds,
                message = messageFromParcel!!,
                strippedMessage = strippedMessageFromParcel!!,
                straat = straatFromParcel,
                region = regionFromParcel,
                regionId = regionIdFromParcel,
                dienst = dienstFromParcel,
                prio = prioFromParcel,
                longitude = longitudeFromParcel,
                latitude = latitudeFromParcel,
                capCodes = capCodesFromParcel,
                isRead = isReadFromParcel,
                prioLevel = prioLevelFromParcel,
                geoAccuracy = geoAccuracyFromParcel,
                categoryId = categoryIdFromParcel,
                zip = zipFromParcel,
                notificationId = notificationIdFromParcel
            )
        }

        override fun newArray(size: Int): Array<P2000MessageViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
