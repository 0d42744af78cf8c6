/*
 * Adds display helpers to NewsMessageViewModel: picking an image URL and a title, plus distance
 * and date text built with shared services from Dependencies. The distance text depends on
 * whatever device location is cached at the moment it is read.
 */
@file:JvmName("NewsMessageViewModelKt")

package nl.nl112.android.services.repositories.news.models

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import nl.nl112.android.services.Dependencies

fun NewsMessageViewModel.getFirstImageUrl(): String {
    if (imageList.isEmpty()) {
        return "https://news-site.example/politieimages/${this.id}/temp/temp"
    }
    return imageList[0].url
}

fun NewsMessageViewModel.getTitleWithoutLocation(): String {
    // indexOf > 0 needs text before the separator, and split with limit 2 keeps any later
    // separators. So "Utrecht - Brand - update" gives "Brand - update", while " - Brand" stays
    // whole.
    return if (this.title.indexOf(" - ", ignoreCase = false) > 0) {
        this.title.split(Regex(" - "), limit = 2)[1]
    } else {
        this.title
    }
}

fun NewsMessageViewModel.getDistanceToCurrentDeviceLocation(currentLocation: Location): Float {
    val distanceBetweenResult = FloatArray(1)
    // distanceBetween stores the distance in metres in the first slot of the result array.
    Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, this.latitude, this.longitude, distanceBetweenResult)
    return distanceBetweenResult[0]
}

val NewsMessageViewModel.formattedDate: String
get() = Dependencies.dateFormatter.relativeDate(timestampEpochSeconds * 1000)


val NewsMessageViewModel.formattedDistance: String?
get() {
    val deviceLocation = Dependencies.actualLocationCacheService.location
    if (deviceLocation == null) {
        // No location, no distance.
        return null
    }

    // Format it.
    return Dependencies.locationFormatter.getDistance(this.latLng, deviceLocation)
}

val NewsMessageViewModel.latLng: LatLng get() = LatLng(latitude, longitude)
