/*
 * Room entity pairing a language name with a stored level, keyed by a generated id.
 */
package com.talvelix.BagoLearn.Database.Tables

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LanguagesLevel(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val language: String,
    val level_local: Int,
)
