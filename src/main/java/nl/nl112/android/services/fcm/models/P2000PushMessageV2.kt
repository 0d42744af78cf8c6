/*
 * Plain mutable holder for a P2000 push message's fields. Every field is nullable and starts as
 * null, including the coordinates. cc holds an array of Long values.
 */
package nl.nl112.android.services.fcm.models

class P2000PushMessageV2 {
    var msg: String? = null
    var hnr: String? = null
    var cont: String? = null
    var ver: Int? = null

    var lat: Double? = null
    var lon: Double? = null
    var ts: String? = null

    var id: Int? = null
    var cc: Array<Long>? = null
    var reg: String? = null
    var strt: String? = null
    var dnst: String? = null
    var prio: String? = null
    var priol: Int? = null
    var zip: String? = null
    var acc: String? = null
    var ll: Boolean? = null
    var smsg: String? = null
}
