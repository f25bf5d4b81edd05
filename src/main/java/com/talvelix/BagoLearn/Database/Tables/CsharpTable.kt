/*
 * Room entity for one C# lesson row; Room generates the id on insert when it is 0.
 */
package com.talvelix.BagoLearn.Database.Tables

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CsharpTable(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val title: String,
    val subtitle: String,
    val filename: String,
    val numberLearns:Int,
    val level: Int,
    val lock: Int,
)
