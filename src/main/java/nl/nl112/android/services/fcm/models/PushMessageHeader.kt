/*
 * Holds only the msg, cont and ver fields that both message models also declare.
 */
package nl.nl112.android.services.fcm.models

class PushMessageHeader {
    var msg: String? = null
    var cont: String? = null
    var ver: Int? = null
}
