/*
 * Holds one monitored location in the registration payload: its coordinates, a minimum priority,
 * per-service flags and the radius given in two scales.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration.models

class ApiDeviceLocationRegistration {
    var ln: Double? = null
    var lt: Double? = null
    var mp: Int? = null
    var r2: Boolean? = null
    var ra: Boolean? = null
    var rb: Boolean? = null
    var rn: Boolean? = null
    var ro: Boolean? = null
    var rp: Boolean? = null
    var st: Int? = null
    var st_m: Int? = null
}
