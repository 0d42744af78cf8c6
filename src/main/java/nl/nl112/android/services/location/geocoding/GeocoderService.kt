/*
 * Converts between coordinates and place names with the platform Geocoder, asking for at most one
 * match each time. reverseGeocode builds a region and street label from the first address. If that
 * lookup throws, it falls back to the coordinates rounded to four decimals. geocode returns the
 * position of the first match, or (0, 0) when there are no matches. Both methods throw when no
 * Geocoder is present.
 */
package nl.nl112.android.services.location.geocoding

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng

import java.text.DecimalFormat
import java.util.Locale

import nl.nl112.android.services.location.geocoding.models.ReverseGeocoderResult

class GeocoderService : IGeocoderService {
    /**
     * Keeps up to four decimals and drops trailing zeros, so 52.37021 becomes 52.3702 and 4.9
     * stays 4.9.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("#.####")

    override suspend fun reverseGeocode(context: Context, latLng: LatLng): ReverseGeocoderResult {
        val geoCoder = getGeoCoder(context) ?: throw Exception("Geocoder not available")

        val result = ReverseGeocoderResult();

        var addresses: List<Address>? = null;

        try {
            addresses = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1)

            // When no address comes back, the result keeps its initial field values.
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                result.region = getRegionName(address)
                result.street = getStreetName(address)
                result.fullName = getLocationText(latLng, result.region, result.street)
            }
        } catch (e: Exception) {
            result.street = ""
            result.region = ""
            result.fullName = getLocationText(latLng)
        }

        return result
    }

    override suspend fun geocode(context: Context, locationName: String): LatLng {
        val geoCoder = getGeoCoder(context) ?: throw Exception("Geocoder not available")

        val addresses: List<Address>? = geoCoder.getFromLocationName(locationName, 1)

        try {
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                return LatLng(address.latitude, address.longitude)
            }
        } catch (e: Exception) {}

        return LatLng(0.0, 0.0)
    }

    private fun getGeoCoder(context: Context): Geocoder? {
        if (!Geocoder.isPresent()) {
            return null
        }

        return Geocoder(context, Locale.getDefault())
    }

    private fun getLocationText(location: LatLng): String {
        return "(${decimalFormat.format(location.latitude)}, ${decimalFormat.format(location.longitude)})"
    }

    /**
     * Joins the non-empty parts with a comma, so "Amsterdam" and "Damrak 1" give "Amsterdam,
     * Damrak 1", and an empty region leaves only the street.
     */
    private fun getLocationText(location: LatLng, region: String, street: String): String {
        val builder = StringBuilder()

        builder.append(region)

        if (street.isNotEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append(", ");
            }

            builder.append(street)
        }

        return builder.toString();
    }

    /**
     * Falls back from the locality to the sub-admin area, then to the admin area, and finally to
     * an empty string.
     */
    private fun getRegionName(address: Address): String {
        return address.locality
            ?: address.subAdminArea
            ?: address.adminArea
            ?: ""
    }

    /**
     * Adds the house number after the street name only when both are present, so "Damrak" and "1"
     * give "Damrak 1".
     */
    private fun getStreetName(address: Address): String {
        if (address.thoroughfare.isNullOrEmpty()) {
            return ""
        }

        if (address.subThoroughfare.isNullOrEmpty()) {
            return address.thoroughfare!!
        }

        return "${address.thoroughfare} ${address.subThoroughfare}"
    }
}
