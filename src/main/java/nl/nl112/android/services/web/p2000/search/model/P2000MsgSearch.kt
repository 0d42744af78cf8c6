/*
 * Mutable record whose fields all start empty, zero or null, so an instance is usable before any
 * field is set.
 */
package nl.nl112.android.services.web.p2000.search.model

class P2000MsgSearch {
    /**
     * Defaults to an empty array rather than null, so it can be iterated without a null check.
     */
    var c = longArrayOf()

    var d: String? = null
    var i = 0L
    var t: Long = 0
    var ln = 0.0
    var la = 0.0
    var z: String? = null
    var st: String? = null
    var h: String? = null
    var m: String? = null
    var sm: String? = null
    var p: String? = null
    var pl = 0
    var ct = 0
    var r: String? = null
    var g: String? = null
    var hash: String? = null
}
