/*
 * Holds the settings of one monitored location, with defaults for a fixed point, a 20 km radius
 * and every alert category enabled. It also has two read-only properties that format the radius
 * and name for a list.
 */
package nl.nl112.android.services.repositories.settings.locations.models

data class LocationMonitorViewModel (
    var id: Long = 0,
    var name: String = "Amsterdam Centrum",
    var actualLocation: Boolean = false,
    var latitude: Double = 52.37734654623834, // Amsterdam centrum
    var longitude: Double = 4.903263642730417,
    var police: Boolean = true,
    var fire: Boolean = true,
    var ambulance: Boolean = true,
    var otherP2000: Boolean = true,
    var news: Boolean = true,
    var radius: Double = 20000.0,
    var minPrio: Int = 3
) {

    val radiusForListFormatted: String
        get() {
            // The radius is stored in metres, so 20000.0 gives "20.0 km"; the default locale picks
            // the decimal separator.
            return "%.1f km".format(radius / 1000)
        }

    val nameForListFormatted: String
        get() {
            return if(actualLocation) {
                "Huidige locatie"
            } else {
                name
            }
        }
}
