/*
 * Plain mutable holder for a news push message's fields. Only msg is non-null, defaulting to an
 * empty string. The coordinates default to 0.0, and every other field is nullable and starts as
 * null.
 */
package nl.nl112.android.services.fcm.models

class NewsPushMessageV2 {
    var msg: String = ""
    var hnr: String? = null
    var cont: String? = null

    /**
     * Unlike the P2000 model, these coordinates are non-null, so a message without them reads as
     * 0.0, 0.0.
     */
    var lat: Double = 0.0
    var lon: Double = 0.0
    var ts: String? = null

    var ver: Int? = null
    var hsh: String? = null
    var sid: String? = null
    var reg: String? = null
    var col: String? = null
    var ir: String? = null

    var el: Boolean? = null

    var ai: String? = null
    var str: String? = null
    var addr: String? = null
    var lt: String? = null
    var ld: String? = null
    var vu: String? = null
    var id: Int? = null
    var sn: String? = null
    var bd: String? = null
    var url: String? = null
    var me: Boolean? = null
}
