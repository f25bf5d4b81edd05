/*
 * Gives read and update access to lesson tables for Kotlin, C++, C#, Java and SQL, plus a table of
 * reached levels per language. Each language table gets the same queries: list all lessons as the
 * shared lesson model, read or overwrite a lesson's level, read its lock value, and set lock to 1
 * when it is 0. updateLevelLocal only ever raises a language's level, because the row changes only
 * when the new value is greater. For example, passing 3 over a stored 5 leaves 5.
 */
package com.talvelix.BagoLearn.Database

import androidx.room.Dao
import androidx.room.Query
import com.talvelix.BagoLearn.Models.ModelLearnLanguage

@Dao
interface LearnLanguageDAO {
    /*-------------------kotlin ................*/
    @Query("UPDATE LanguagesLevel SET level_local=:level_local WHERE language=:language and :level_local>level_local")
    fun updateLevelLocal(level_local: Int,language:String)
    @Query("SELECT * FROM KotlinTable")
    fun getAllKotlin(): List<ModelLearnLanguage>
    /**
     * Writes lock=1 only where lock is currently 0, so repeating the call for the same id leaves
     * the row unchanged.
     */
    @Query("UPDATE KotlinTable SET lock=1 WHERE id=:id and lock=0")
    fun unlockKotlin(id: Int)
    /**
     * Overwrites the level with no comparison, unlike updateLevelLocal, which only raises it.
     */
    @Query("UPDATE KotlinTable SET level=:level WHERE id=:id")
    fun updateLevelKotlin(level: Int, id: Int)
    @Query("SELECT level FROM KotlinTable WHERE id=:id")
    fun getLevelKotlin(id: Int): Int
    @Query("SELECT lock FROM KotlinTable WHERE id=:id")
    fun getLockKotlin(id: Int): Int
    /*-------------------cpp ................*/
    @Query("SELECT * FROM CppTable")
    fun getAllCpp(): List<ModelLearnLanguage>
    /**
     * Same only-when-0 rule as unlockKotlin, applied to the C++ table.
     */
    @Query("UPDATE CppTable SET lock=1 WHERE id=:id and lock=0")
    fun unlockCpp(id: Int)
    @Query("UPDATE CppTable SET level=:level WHERE id=:id")
    fun updateLevelCpp(level: Int, id: Int)
    @Query("SELECT level FROM CppTable WHERE id=:id")
    fun getLevelCpp(id: Int): Int
    @Query("SELECT lock FROM CppTable WHERE id=:id")
    fun getLockCpp(id: Int): Int
    /*-------------------csharp ................*/
    @Query("SELECT * FROM CsharpTable")
    fun getAllCsharp(): List<ModelLearnLanguage>
    /**
     * Same only-when-0 rule as unlockKotlin, applied to the C# table.
     */
    @Query("UPDATE CsharpTable SET lock=1 WHERE id=:id and lock=0")
    fun unlockCsharp(id: Int)
    @Query("UPDATE CsharpTable SET level=:level WHERE id=:id")
    fun updateLevelCsharp(level: Int, id: Int)
    @Query("SELECT level FROM CsharpTable WHERE id=:id")
    fun getLevelCsharp(id: Int): Int
    @Query("SELECT lock FROM CsharpTable WHERE id=:id")
    fun getLockCsharp(id: Int): Int
    /*-------------------java ................*/
    @Query("SELECT * FROM JavaTable")
    fun getAllJava(): List<ModelLearnLanguage>
    /**
     * Same only-when-0 rule as unlockKotlin, applied to the Java table.
     */
    @Query("UPDATE JavaTable SET lock=1 WHERE id=:id and lock=0")
    fun unlockJava(id: Int)
    @Query("UPDATE JavaTable SET level=:level WHERE id=:id")
    fun updateLevelJava(level: Int, id: Int)
    @Query("SELECT level FROM JavaTable WHERE id=:id")
    fun getLevelJava(id: Int): Int
    @Query("SELECT lock FROM JavaTable WHERE id=:id")
    fun getLockJava(id: Int): Int
    /*-------------------sql ................*/
    @Query("SELECT lock FROM SqlTable WHERE id=:id")
    fun getLockSql(id: Int): Int
    @Query("SELECT * FROM SqlTable")
    fun getAllSql(): List<ModelLearnLanguage>
    /**
     * Same only-when-0 rule as unlockKotlin, applied to the SQL table.
     */
    @Query("UPDATE SqlTable SET lock=1 WHERE id=:id and lock=0")
    fun unlockSql(id: Int)
    @Query("UPDATE SqlTable SET level=:level WHERE id=:id")
    fun updateLevelSql(level: Int, id: Int)
    @Query("SELECT level FROM SqlTable WHERE id=:id")
    fun getLevelSql(id: Int): Int
}
