/*
 * Declares the app's single Room database with its six entity tables, and hands out one shared
 * instance. getDatabase builds that instance lazily under a lock and reuses it afterwards. Just
 * before the first build it records whether the database file already existed. databaseExists
 * answers from that record, so it reports the state before this process opened the file. Each
 * abstract DAO method gives the queries for one table.
 */
package nl.nl112.android.db.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitor
import nl.nl112.android.db.room.capCodeMonitor.models.CapCodeMonitorDao
import nl.nl112.android.db.room.devLog.DevLogDao
import nl.nl112.android.db.room.devLog.DevLogEntryR
import nl.nl112.android.db.room.keyValue.KeyValuePair
import nl.nl112.android.db.room.keyValue.KeyValuePairDao
import nl.nl112.android.db.room.locationMonitor.models.LocationMonitor
import nl.nl112.android.db.room.locationMonitor.models.LocationMonitorDao
import nl.nl112.android.db.room.news.NewsMessageDao
import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.db.room.p2000.PagerMessageDao
import nl.nl112.android.db.room.p2000.PagerMessageR

/**
 * exportSchema false means Room writes no schema file. With no migrations given, a version bump
 * makes the builder's destructive fallback drop and recreate every table, and stored rows are
 * lost.
 */
@Database(
    entities = [KeyValuePair::class, DevLogEntryR::class, CapCodeMonitor::class, LocationMonitor::class,
        NewsMessageR::class, PagerMessageR::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun keyValueDao(): KeyValuePairDao
    abstract fun devLogDao(): DevLogDao
    abstract fun capCodeMonitoryDao(): CapCodeMonitorDao
    abstract fun locationMonitorDao(): LocationMonitorDao
    abstract fun newsMessageDao(): NewsMessageDao
    abstract fun pagerMessageDao(): PagerMessageDao

    companion object {
        private const val DATABASE_NAME = "nl112.db"

        /**
         * Volatile so the unlocked first read sees an instance another thread has published. The
         * second null check inside synchronized stops two threads from both building one.
         */
        @Volatile
        private var instance: AppDatabase? = null

        // Whether the file was there before this process first opened it, i.e. left by an
        // earlier install; anything written since (a log entry, a token) must not count.
        private var existedBeforeOpen: Boolean? = null

        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: run {
                    // Checked before the builder runs, so the file Room creates when the database
                    // is first used cannot make this true.
                    existedBeforeOpen = context.getDatabasePath(DATABASE_NAME).exists()
                    // KeyValuePairDao is not suspend and has callers on the main thread.
                    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                        .fallbackToDestructiveMigration(true)
                        .allowMainThreadQueries()
                        .build()
                        .also { instance = it }
                }
            }
        }

        /**
         * Until getDatabase has run, existedBeforeOpen is null, and the file is checked at call
         * time instead.
         */
        fun databaseExists(context: Context): Boolean {
            return existedBeforeOpen ?: context.getDatabasePath(DATABASE_NAME).exists()
        }
    }
}
