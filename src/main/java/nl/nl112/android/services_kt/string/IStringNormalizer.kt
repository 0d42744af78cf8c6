/*
 * Contract with two String-returning operations; removeHtmlTags also accepts null and takes a
 * length limit.
 */
package nl.nl112.android.services_kt.string

interface IStringNormalizer {
    fun unescapeHtml(value: String): String

    fun removeHtmlTags(value: String?, maxLength: Int): String
}
