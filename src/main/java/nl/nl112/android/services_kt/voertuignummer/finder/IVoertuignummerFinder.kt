/*
 * Contract that maps one input string to a list of strings.
 */
package nl.nl112.android.services_kt.voertuignummer.finder

interface IVoertuignummerFinder {
    fun find(value: String): List<String>
}
