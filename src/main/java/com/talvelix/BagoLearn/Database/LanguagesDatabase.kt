/*
 * Provides one shared Room database of language lessons and per-language levels. On first use it
 * is created by copying a prepackaged database from the app assets, and later calls reuse it. Its
 * single DAO serves every language table.
 */
package com.talvelix.BagoLearn.Database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talvelix.BagoLearn.Database.Tables.CppTable
import com.talvelix.BagoLearn.Database.Tables.CsharpTable
import com.talvelix.BagoLearn.Database.Tables.JavaTable
import com.talvelix.BagoLearn.Database.Tables.KotlinTable
import com.talvelix.BagoLearn.Database.Tables.LanguagesLevel
import com.talvelix.BagoLearn.Database.Tables.SqlTable

@Database(entities = arrayOf(LanguagesLevel::class,KotlinTable::class,CppTable::class,CsharpTable::class,JavaTable::class,SqlTable::class), version = 1)
abstract class LanguagesDatabase: RoomDatabase() {
    abstract fun learnLanguageDAO(): LearnLanguageDAO
    companion object {
        private var INSTANCE: LanguagesDatabase? = null
        fun getDatabase(context: Context): LanguagesDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    // Room copies the asset only when the named database file does not yet exist.
                    // After that, opens use the stored file and keep the changes saved in it.
                    INSTANCE =
                        Room.databaseBuilder(context, LanguagesDatabase::class.java, "DataBaseTest.db")
                            .createFromAsset("database/DataBaseLearn.db")
                            .allowMainThreadQueries().build()
                }
            }
            return INSTANCE!!
        }
    }
}
