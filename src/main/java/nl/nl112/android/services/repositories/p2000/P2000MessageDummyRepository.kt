/*
 * Implements the repository contract without any storage. Writes and deletes do nothing, while
 * count and the last-id queries return zero. Reads return messages built in memory by
 * createP2000Message, which share one timestamp, address, position and capcode list.
 */
package nl.nl112.android.services.repositories.p2000

import java.time.LocalDateTime
import java.time.ZoneId

import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

class P2000MessageDummyRepository : IP2000MessageRepository {
    override suspend fun insert(pagerMessage: P2000MessageViewModel) {}
    override suspend fun update(pagerMessage: P2000MessageViewModel) {}
    override suspend fun delete(id: Long) {}
    override suspend fun deleteOld() {}
    override suspend fun deleteAll() {}
    override suspend fun count(): Int {
        return 0
    }

    /**
     * All four entries are created with id 1, so they differ only in their message text.
     */
    override suspend fun getAll(): List<P2000MessageViewModel> {
        return listOf(
            createP2000Message(1, "Oproep voor ambulance"),
            createP2000Message(1, "Oproep voor brandweer"),
            createP2000Message(1, "Oproep voor politie"),
            createP2000Message(1, "Oproep voor knrm")
        )
    }

    /**
     * Ignores the requested id and returns the ambulance message, so the result is never null.
     */
    override suspend fun getById(id: Long): P2000MessageViewModel {
        return createP2000Message(1, "Oproep voor ambulance")
    }

    /**
     * Returns whatever the no-argument constructor of P2000MessageViewModel produces, unlike
     * getById.
     */
    override suspend fun getSingle(idOrPmeId: Long): P2000MessageViewModel {
        return P2000MessageViewModel()
    };

    override suspend fun getLastPagerMessageId(): Long {
        return 0L
    }

    override suspend fun getLastId(): Long {
        return 0L
    }

    override suspend fun batchInsert(pagerMessages: List<P2000MessageViewModel>) {

    }

    fun createP2000Message(id: Int, message: String): P2000MessageViewModel {
        // The parsed local time is pinned to UTC, so toEpochSecond yields the same instant
        // whatever the device's default zone is.
        val dateTimeUtc = LocalDateTime.parse("2023-01-01T14:00:00").atZone(ZoneId.of("UTC"))
        val unixSeconds = dateTimeUtc.toEpochSecond()
        // The Int id fills the first two positional arguments, the first widened to Long, and the
        // message text fills the next two.
        return P2000MessageViewModel(
            id.toLong(),
            id,
            unixSeconds,
            message,
            message, "Ericalaan",
            "Gouda",
            title = "A",
            type = "prio1",
            lat = 52.0907,
            lon = 5.1222,
            capcodes = listOf(726114L, 1420041L, 2029573L),
            priority = 1,
            regionId = 1L
        )

    }
}
