/*
 * Provides one shared Room database holding the book-download and notification tables, built on
 * the first call and reused afterwards. Callers reach each table through the DAO it returns, and
 * queries may run on the main thread.
 */
package com.talvelix.BagoLearn.Database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talvelix.BagoLearn.Database.Tables.BooksDownloadsTable
import com.talvelix.BagoLearn.Database.Tables.NotificationsTable

@Database(entities = arrayOf(BooksDownloadsTable::class,NotificationsTable::class), version = 1)
abstract class AppDatabase: RoomDatabase() {
    abstract fun booksDownloadsDAO(): BooksDownloadsDAO
    abstract fun notificationsDAO(): NotificationsDAO
    companion object {
        /**
         * Cached instance shared by every caller of getDatabase; it stays null until the first
         * call builds it.
         */
        private var INSTANCE: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    INSTANCE =
                        Room.databaseBuilder(context, AppDatabase::class.java, "CodeatyDataBase.db")
                            .allowMainThreadQueries().build()
                }
            }
            return INSTANCE!!
        }
    }
}
