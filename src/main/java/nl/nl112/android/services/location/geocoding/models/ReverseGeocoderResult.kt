/*
 * Plain holder whose three fields default to empty strings, so an unfilled result reads as blank
 * rather than null.
 */
package nl.nl112.android.services.location.geocoding.models

/**
 * Region (place) and street of a coordinate, and both joined as one text.
 */
class ReverseGeocoderResult {
    var region: String = ""
    var street: String = ""
    var fullName: String = ""
}
