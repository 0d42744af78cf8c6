/*
 * Conversion helper from a String array to a LongArray of the same length.
 */
package nl.nl112.android.utils

object ListUtils {
    /**
     * Parses each string as a number, in order; a non-numeric string throws NumberFormatException.
     */
    fun convert(values: Array<String>): LongArray = LongArray(values.size) { values[it].toLong() }
}
