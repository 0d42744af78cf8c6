/*
 * Three categories that AppVersionService derives from the stored previous version.
 */
package nl.nl112.android.services.appVersion

enum class AppPreviousVersionType {
    NONE,
    LESS_THAN_V3,
    VERSION_KNOWN
}
