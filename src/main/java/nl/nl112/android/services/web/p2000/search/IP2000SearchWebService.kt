/*
 * Contract for searching P2000 messages around a point. Both the returned list and its entries may
 * be null.
 */
package nl.nl112.android.services.web.p2000.search

import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

/**
 * Implementations block until the answer arrives, so call them off the main thread.
 */
interface IP2000SearchWebService {
    suspend fun search(latitude: Double, longitude: Double, straal: Int): List<P2000MessageViewModel?>?
}
