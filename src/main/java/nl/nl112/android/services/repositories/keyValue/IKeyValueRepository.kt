/*
 * Contract for a string key-value store. The Any and Class<T> overloads round-trip objects, and
 * the Long helpers fall back to a default.
 */
package nl.nl112.android.services.repositories.keyValue

interface IKeyValueRepository {
    fun setValue(key: String, value: String)
    fun getValue(key: String): String?
    fun setValue(key: String, value: Any)
    fun <T> getValue(key: String, type: Class<T>): T?
    fun getLong(key: String, defaultValue: Long): Long
    fun setLong(key: String, value: Long)
}
