/*
 * Lists the two flavors; AppConfiguration.appFlavor picks one, and only PRO disables ads.
 */
package nl.nl112.android

/**
 * The build variants of the app: REGULAR is the free version with ads, PRO the paid one.
 */
enum class AppFlavor {
    REGULAR,
    PRO
}
