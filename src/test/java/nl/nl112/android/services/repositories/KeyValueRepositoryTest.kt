package nl.nl112.android.services.repositories

import nl.nl112.android.AppTest
import nl.nl112.android.services.Dependencies
import org.junit.Assert.assertEquals
import org.junit.Test

class KeyValueRepositoryTest : AppTest() {
    @Test
    fun storesAndReadsAPair() {
        val repository = Dependencies.keyValueRepository
        repository.setValue("fcm_token", "abc")
        repository.setLong("key_bat_opt", 42L)

        assertEquals("abc", repository.getValue("fcm_token"))
        assertEquals(42L, repository.getLong("key_bat_opt", -1L))
        assertEquals(-1L, repository.getLong("app_previous_version", -1L))
    }
}
