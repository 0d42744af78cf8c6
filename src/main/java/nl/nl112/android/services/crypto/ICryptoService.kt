/*
 * Contract for SHA-1 hashing of text; CryptoService returns lowercase hex.
 */
package nl.nl112.android.services.crypto

interface ICryptoService {
    fun sha1(text: String):String
}
