package nl.nl112.android.services_kt.string

import android.text.Html

class StringNormalizer : IStringNormalizer {
    /**
     * Converts HTML markup and entities in the given value to plain text (legacy mode).
     */
    override fun unescapeHtml(value: String): String {
        // Html.fromHtml with a flags argument needs API level 24 or higher.
        return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString()
    }

    /**
     * Removes HTML tags and returns a normalized string
     *
     * @param value     String to normalize
     * @param maxLength The max amount of characters that the string may contain
     * @return String without HTML tags
     */
    override fun removeHtmlTags(value: String?, maxLength: Int): String {
        val pattern = "<(.*?)\\>"

        // A null value yields an empty string, never null, and skips truncation.
        if (value == null) {
            return ""
        }

        // Replace all HTML tags
        var newValue = Regex(pattern).replace(value, " ")

        val pattern2 = "<(.*?)\\\n"
        newValue = Regex(pattern2).replace(newValue, " ") // Remove tags that are cut off at a newline
        // Only the first leftover '>' is handled. Text from the start of its line up to it becomes
        // a space, which covers a tag whose '<' was cut off.
        val pattern3 = "(.*?)\\>"
        newValue = Regex(pattern3).replaceFirst(newValue, " ")
        newValue = newValue.replace("&nbsp;", " ") // Remove unneeded &nbsp;'s
        newValue = newValue.replace("&amp;", " ") // Remove unneeded &amp;'s

        // Trim down the string if over max characters
        if (newValue.length > maxLength) {
            newValue = newValue.substring(0, maxLength)
            newValue += "..."
        }

        return newValue
    }
}
