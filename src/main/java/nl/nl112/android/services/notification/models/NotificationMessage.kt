/*
 * Mutable holder for a notification's content. category starts null and entityId 0 until set, and
 * the text fields may stay null.
 */
package nl.nl112.android.services.notification.models

/**
 * What a notification shows, and which message (entityId, by category) a tap opens.
 */
class NotificationMessage {
    enum class Category { NEWS, NEWS_EMBED, P2000 }

    var category: Category? = null
    var entityId: Long = 0
    var title: String? = null
    var text: String? = null
    var ticker: String? = null
    var multipleImages: Boolean = false
}
