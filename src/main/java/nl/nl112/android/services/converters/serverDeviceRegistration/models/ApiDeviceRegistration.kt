/*
 * Top-level registration payload. ls and ccs default to empty rather than null.
 */
package nl.nl112.android.services.converters.serverDeviceRegistration.models

class ApiDeviceRegistration {
    var rid: String? = null
    var dd: String? = null
    var l: Boolean? = null
    var ls: List<ApiDeviceLocationRegistration> = emptyList()
    var ccs: LongArray = LongArray(0)
}
